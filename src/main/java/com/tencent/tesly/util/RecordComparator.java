/*
 * Orders app records by a sort key chosen per record type: when both arguments are the same listed
 * type, it compares their times, ids, points or positions; otherwise it returns 0, so mixed or
 * unlisted types keep no relative order. Several branches swap the arguments to put later or
 * larger keys first, and numeric strings go through compareNumericStrings so "9" and "10" compare
 * as numbers rather than text.
 */
package com.tencent.tesly.util;

import com.tencent.tesly.api.response.BugBaseInfo;
import com.tencent.tesly.api.response.MyStudentsInfo;
import com.tencent.tesly.database.table.AccountDetailData;
import com.tencent.tesly.database.table.GiftBaseInfo;
import com.tencent.tesly.database.table.MyExchangeRecordInfo;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;
import com.tencent.tesly.database.table.UserBugsData;
import com.tencent.tesly.model.bean.OperationResultInfo;
import com.tencent.tesly.widget.banner.BannerEntity;

import java.util.Comparator;

public class RecordComparator
        implements Comparator<Object>{

    @Override
    public int compare(Object arg0, Object arg1) {
        // compareNumericStrings reverses its arguments, and they are passed reversed here, so
        // gifts sort by ascending points: with arg0 at "50" and arg1 at "200", the call is
        // compareNumericStrings("200", "50"), which compares 50 with 200, gives a negative result
        // and puts the 50-point gift first.
        if (arg0 instanceof GiftBaseInfo && arg1 instanceof GiftBaseInfo) {
            String value0 = ( (GiftBaseInfo)arg0).getGiftpoint();
            String value1 = ( (GiftBaseInfo) arg1).getGiftpoint();
            return compareNumericStrings(value1, value0);
        }
        //任务
        else if (arg0 instanceof PersonalTaskInfo && arg1 instanceof PersonalTaskInfo) {
            String time0 = ((PersonalTaskInfo) arg0).getUpdateTime();
            String time1 = ((PersonalTaskInfo) arg1).getUpdateTime();
            // Update times are compared as text with the second argument first, giving descending
            // order; this matches time order only while every value uses the same fixed-width
            // format, and a null time throws.
            return time1.compareTo(time0);
        }
        else if (arg0 instanceof TaskInfo && arg1 instanceof TaskInfo) {
            String time0 = ((TaskInfo) arg0).getUpdateTime();
            String time1 = ((TaskInfo) arg1).getUpdateTime();
            return time1.compareTo(time0);
        }
        //我的作品
        else if (arg0 instanceof UserBugsData && arg1 instanceof UserBugsData) {
            // Judge times are compared the same way, with the latest first.
            String time0 = ((UserBugsData) arg0).getJudgeTime();
            String time1 = ((UserBugsData) arg1).getJudgeTime();
            return time1.compareTo(time0);
        }
        else if (arg0 instanceof GiftBaseInfo && arg1 instanceof GiftBaseInfo) {
            String value0 = ((GiftBaseInfo) arg0).getGiftupdatedate();
            String value1 = ((GiftBaseInfo) arg1).getGiftupdatedate();
            return compareNumericStrings(value0, value1);
        }
        //赞记录
        else if(arg0 instanceof AccountDetailData && arg1 instanceof  AccountDetailData ){
            // Ids are parsed as longs and sorted descending, so "12" comes before "9"; if either
            // id fails to parse, the pair compares as equal.
            String value0 = ((AccountDetailData) arg0).getId();
            String value1 = ((AccountDetailData) arg1).getId();
            return compareNumericStrings(value0, value1);
        }
        //积分状态管理
        else if(arg0 instanceof BugBaseInfo && arg1 instanceof BugBaseInfo){
            String bugID0 = ((BugBaseInfo)arg0).getBugId();
            String bugID1 = ((BugBaseInfo)arg1).getBugId();
            // Bug ids are compared as text in descending order, so "9" sorts before "12".
            return bugID1.compareTo(bugID0);
        }
        else if( arg0 instanceof MyStudentsInfo && arg1 instanceof  MyStudentsInfo){
            // Sorted ascending by time, the reverse of the task and bug branches.
            return ((MyStudentsInfo) arg0).getTime().compareTo(((MyStudentsInfo) arg1).getTime());

        }else if( arg0 instanceof OperationResultInfo && arg1 instanceof  OperationResultInfo){
            return (Integer.valueOf(((OperationResultInfo) arg0).getStudentPoint()+((OperationResultInfo) arg0).getMinePoint()).compareTo((Integer.valueOf(((OperationResultInfo) arg1).getStudentPoint()+((OperationResultInfo) arg1).getMinePoint()))));

        }else if( arg0 instanceof BannerEntity && arg1 instanceof  BannerEntity){
            // arg1 is compared before arg0, so higher positions come first.
            return (Integer.valueOf(((BannerEntity) arg1).getPosition()+((BannerEntity) arg1).getPosition()).compareTo(Integer.valueOf(((BannerEntity) arg0).getPosition()+((BannerEntity) arg0).getPosition())));

        } else if (arg0 instanceof MyExchangeRecordInfo && arg1 instanceof MyExchangeRecordInfo) {
            String time0 = ((MyExchangeRecordInfo) arg0).getDealDate();
            String time1 = ((MyExchangeRecordInfo) arg1).getDealDate();
            // Deal dates are compared as text, with the latest first.
            return time1.compareTo(time0);
        }
        return 0;
    }




    /**
     * Parses both strings as longs and compares the second with the first, so a caller passing (a,
     * b) gets larger a first; null, empty or non-numeric input is caught, printed and treated as
     * equal.
     */
    private int compareNumericStrings(String value0, String value1) {
        try {
            Long long0 = Long.parseLong(value0);
            Long long1 = Long.parseLong(value1);
            return long1.compareTo(long0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
