/*
 * Fetches one page of score details for the user id from AccountUtil and turns the reply into a
 * single view call. A success reply with a list goes to refreshScoreList or appendScoreList,
 * depending on isRefresh. An empty refresh list goes to showEmpty, and a null reply or a non-zero
 * return code goes to showError through onFail.
 */
package com.tencent.tesly.account.score;

import android.content.Context;

import com.tencent.tesly.data.AccountDataSource;
import com.tencent.tesly.data.AccountDepository;
import com.tencent.tesly.data.bean.AccountBean;
import com.tencent.tesly.util.AccountUtil;

public class ScoreDetailPresenter implements ScoreDetailContract.Presenter {

    private Context context;
    private ScoreDetailContract.ScoreDetailView view;

    public ScoreDetailPresenter(Context context, ScoreDetailContract.ScoreDetailView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {


    }

    @Override
    public void loadScoreDetail(int pagesize, int pageIndex, final boolean isRefresh) {

        // A new repository is made for each page request, and the user id is read again each time.
        AccountDepository repository = new AccountDepository();

        repository.getScoreDetailList(AccountUtil.getUserId(context), pagesize, pageIndex, new AccountDataSource.GetScoreDetailCallbackNew() {
            @Override
            public void onSuccess(Object response) {
                // The reply arrives as Object and is cast here, so the data source must deliver an
                // AccountBean.ScoreDetailResponse.
                handleResponse((AccountBean.ScoreDetailResponse) response);
            }

            public void handleResponse(AccountBean.ScoreDetailResponse response) {
                if (response == null) {
                    onFail("数据为空");
                } else {
                    if (response.getRet() == 0 ) {
                        // A success reply whose list is null makes no view call at all.
                        if(response.getData().getScoreList()!=null){
                            if(isRefresh){
                                if (response.getData().getScoreList().size() == 0) {
                                    view.showEmpty();
                                } else {
                                    view.refreshScoreList(response.getData().getScoreList());
                                }
                            }else{
                                // Load-more appends the list as it is, even when it is empty.
                                view.appendScoreList(response.getData().getScoreList());
                            }

                        }

                    } else {
                        onFail(response.getErrorInfo());
                    }
                }
            }

            @Override
            public void onFail(Object message) {
                view.showError(message);
            }
        });
    }


}
