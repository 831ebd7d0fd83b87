/*
 * A tag picker with two groups: tags already chosen and tags still available. The two lists are
 * kept disjoint, each tap moves one tag from one list to the other, and both TagGroup views are
 * refreshed with setTags after every change. At most two tags may be chosen, and the tag 其它
 * (other) must stand alone. When a tap would break that rule, a confirmation dialog appears. The
 * chosen list is returned to the caller whenever finish is called.
 */
package com.tencent.tesly.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.library.tag.TagGroup;
import com.tencent.tesly.R;
import com.tencent.tesly.util.DialogHelper;
import com.tencent.tesly.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示可选标签的界面，该界面的标签将用在其它Activity
 *
 * 选择完后请调用finish()
 */
public class TextTagsActivity extends BaseActivity{
    public static final String KEY_TAGS_ALL = "key_tags_all";
    public static final String KEY_TAGS_CHOOSED_INPUT = "key_tags_current_choosed";
    public static final String KEY_TAGS_CHOOSED_OUTPUT = "key_tags_choosed";

    //标签控件
    private TagGroup resultTagGroup;
    private TagGroup allTagGroup;

    //已选标签
    private List<String> chosenTags;
    //可选标签
    private List<String> allTags;

    /**
     * Both lists go in as Serializable extras and are read back as ArrayList, so callers should
     * pass ArrayList instances; other List types could fail the casts.
     */
    public static Intent createIntent(Context context, List<String> allTags, List<String> chosenTags){
        Intent intent = new Intent(context, TextTagsActivity.class);
        intent.putExtra(KEY_TAGS_ALL, (Serializable)allTags);
        intent.putExtra(KEY_TAGS_CHOOSED_INPUT, (Serializable)chosenTags);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_tags);
        initTagGroups();
    }

    //初始化标签
    @SuppressWarnings("unchecked")
    private void initTagGroups(){
        chosenTags = new ArrayList<>();
        allTags = new ArrayList<>();
        // If an extra is missing, getSerializableExtra gives null and overwrites the empty list
        // set above. The null checks below restore empty lists.
        if(getIntent() != null){
            chosenTags = (ArrayList<String>) getIntent().getSerializableExtra(KEY_TAGS_CHOOSED_INPUT);
            allTags = (ArrayList<String>) getIntent().getSerializableExtra(KEY_TAGS_ALL);

            if(chosenTags != null && chosenTags.size() >0){
                for(String tag : chosenTags){
                    // Removes each chosen tag from the available list so no tag shows in both
                    // groups; for example, all [A, B, C] with chosen [B] leaves available [A, C].
                    // remove drops only the first match, so a duplicate in the input would still
                    // show once.
                    if(allTags != null){
                        allTags.remove(tag);
                    }
                }
            }
        }
        if(chosenTags == null){
            chosenTags = new ArrayList<>();
        }
        if(allTags == null){
            allTags = new ArrayList<>();
        }
        resultTagGroup = (TagGroup)findViewById(R.id.tg_result);
        resultTagGroup.setTags(chosenTags);
        resultTagGroup.setOnTagClickListener(resultTagClickListener);

        allTagGroup = (TagGroup)findViewById(R.id.tg_all);
        allTagGroup.setTags(allTags);
        allTagGroup.setOnTagClickListener(allTagClickListener);
    }

    //已选择的标签点击监听
    private TagGroup.OnTagClickListener resultTagClickListener = new TagGroup.OnTagClickListener() {
        // Tapping a chosen tag returns it to the end of the available list: available [A, C] plus
        // a tapped B becomes [A, C, B].
        @Override
        public void onTagClick(String tag, TagGroup.TagView tagView) {
            //修改数据源，移除这个当前标签，并重新初始化
            if(allTagGroup != null){
                allTags.add(tag);
                allTagGroup.setTags(allTags);
            }
            if(chosenTags != null){
                chosenTags.remove(tag);
                resultTagGroup.setTags(chosenTags);
            }
        }
    };

    //所有可选标签的点击监听
    private TagGroup.OnTagClickListener allTagClickListener = new TagGroup.OnTagClickListener() {
        @Override
        public void onTagClick(final String tag, TagGroup.TagView tagView) {
            // A tag with empty text is rejected with a toast, and nothing moves.
            if(TextUtils.isEmpty(tag)){
                ToastUtils.showShortToast(TextTagsActivity.this, "解析标签出错");
                return;
            }

            // Picking 其它 while other tags are chosen asks for confirmation first. If nothing is
            // chosen yet, this branch is skipped and the size check below adds 其它 directly.
            if(chosenTags.contains("其它") == false && chosenTags.isEmpty() == false && "其它".equals(tag)){
                String content = String.format("选择了[%s]，%s已选的标签将会删除，确定吗？", "其它","其它");
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On confirm, every chosen tag goes back to the available list and 其它
                        // becomes the only choice: chosen [A, B] turns into [其它], with A and B
                        // available again.
                        for(String chosenTag: chosenTags){
                            allTags.add(chosenTag);
                        }
                        chosenTags.clear();
                        chosenTags.add(tag);
                        allTags.remove(tag);
                        allTagGroup.setTags(allTags);
                        resultTagGroup.setTags(chosenTags);
                    }
                };
                DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                DialogHelper.showCustomDialog(TextTagsActivity.this, "注意", content, "确定", "取消",listener1, listener2);
            }
            else if(chosenTags.contains("其它") && "其它".equals(tag) == false){
                String content = String.format("您已经选择了[%s]，不能再选其他标签了哦，是否去掉[%s]标签？", "其它","其它");
                DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        chosenTags.remove("其它");
                        allTags.add("其它");
                        chosenTags.add(tag);
                        allTags.remove(tag);
                        allTagGroup.setTags(allTags);
                        resultTagGroup.setTags(chosenTags);
                    }
                };
                DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                DialogHelper.showCustomDialog(TextTagsActivity.this, "注意", content, "确定", "取消",listener1, listener2);
            }
            else if(chosenTags != null && chosenTags.size() < 2){
                if(allTagGroup != null){
                    allTags.remove(tag);
                    allTagGroup.setTags(allTags);
                }
                if(chosenTags != null){
                    chosenTags.add(tag);
                    resultTagGroup.setTags(chosenTags);
                }
            }else{
                ToastUtils.showShortToast(TextTagsActivity.this, "标签最多不超过2个");
            }
        }
    };


    //以Toast显示所选的标签
    public void onShowTags(View v) {
        // Appends an underscore after each tag, so [A, B] shows A_B_ and an empty group shows an
        // empty toast.
        String[] result = resultTagGroup.getTags();
        if (result != null) {
            String show = "";
            for (String tag : result) {
                show += tag + "_";
            }
            ToastUtils.showShortToast(this, show);
        }
    }

    @Override
    public void finish() {
        // Because finish is overridden, any close through finish returns RESULT_OK with the
        // current chosen list, which may be empty.
        Intent intent = new Intent();
        intent.putExtra(KEY_TAGS_CHOOSED_OUTPUT, (Serializable)chosenTags);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
