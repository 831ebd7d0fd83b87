/*
 * Shows a list of bug entries, one row per map supplied by setData, mapping the keys id, type,
 * score, desc, status, remark and badInfo to the matching views of task_detail_bug_item. showList
 * runs once the views are injected and binds the adapter only if data was set and the fragment is
 * attached. setData therefore has to be called before that point for any rows to appear.
 */
package com.tencent.tesly.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.tesly.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.task_detail_listview)
public class TaskFragmentBug extends Fragment {

    @ViewById
    ListView listView;
	@ViewById
	TextView textInfo;

    ArrayList<HashMap<String, Object>> contents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @AfterViews
    void showList(){
    	if(contents!=null){
			if (getActivity()!=null) {
	    		SimpleAdapter mAdapter = new SimpleAdapter(getActivity(), contents,
		                R.layout.task_detail_bug_item, new String[] { "id", "type",
		                "score", "desc", "status", "remark", "badInfo" }, new int[] { R.id.bugId, R.id.bugType, R.id.bugScore,
		                R.id.bugDesc, R.id.bugStatus, R.id.bugRemark, R.id.bugBadInfo });
	        listView.setAdapter(mAdapter);
			}
    	}
    }
    
    /**
     * Stores the given list; calling this after showList has run does not update the adapter.
     */
    void setData(ArrayList<HashMap<String, Object>> contents){
    	this.contents = contents;
    }
}
