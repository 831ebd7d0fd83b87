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

/**
 * Orders several unrelated record types. Pairs of differing or unlisted types compare as equal
 * (0).
 */
public class ComparatorObject implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;
		
		//漏洞商店
		if(lhs instanceof GiftBaseInfo && rhs instanceof GiftBaseInfo){
			String one = ((GiftBaseInfo)lhs).getGiftpoint();
			String two = ((GiftBaseInfo)rhs).getGiftpoint();
			// Puts the higher gift point first. A value that fails Long parsing makes the pair
			// compare as equal.
			result = compareLong(two, one);
		}else if(lhs instanceof PersonalTaskInfo && rhs instanceof PersonalTaskInfo){
			//任务排序使用
			String a = ((PersonalTaskInfo)lhs).getUpdateTime();
			String b = ((PersonalTaskInfo)rhs).getUpdateTime();
			// This is plain string comparison with the newest first, which only holds while all
			// times share one fixed-width format. A null time throws.
			result = b.compareTo(a);
		}else if(lhs instanceof TaskInfo && rhs instanceof TaskInfo){
			//任务排序使用
			String a = ((TaskInfo)lhs).getUpdateTime();
			String b = ((TaskInfo)rhs).getUpdateTime();
			result = b.compareTo(a);
		}else if(lhs instanceof UserBugsData && rhs instanceof UserBugsData){
			//Bug排序使用
			String a = ((UserBugsData)lhs).getJudgeTime();
			String b = ((UserBugsData)rhs).getJudgeTime();
			result = b.compareTo(a);
		}else if(lhs instanceof GiftBaseInfo && rhs instanceof GiftBaseInfo){
			String one = ((GiftBaseInfo)lhs).getGiftupdatedate();
			String two = ((GiftBaseInfo)rhs).getGiftupdatedate();
			result = compareLong(one, two);
		}else if(lhs instanceof AccountDetailData && rhs instanceof AccountDetailData){
			String one = ((AccountDetailData)lhs).getId();
			String two = ((AccountDetailData)rhs).getId();
			result = compareLong(one, two);
		}else if(lhs instanceof BugBaseInfo && rhs instanceof BugBaseInfo){
			String a = ((BugBaseInfo)lhs).getBugId();
			String b = ((BugBaseInfo)rhs).getBugId();
			result = b.compareTo(a); 
		}else if(lhs instanceof MyStudentsInfo && rhs instanceof MyStudentsInfo){
			String a = ((MyStudentsInfo)lhs).getTime();
			String b = ((MyStudentsInfo)rhs).getTime();
			// Sorts ascending by time, the opposite of the other time orders here.
			result = a.compareTo(b); 
		}else if(lhs instanceof OperationResultInfo && rhs instanceof OperationResultInfo){
			Integer a = ((OperationResultInfo)lhs).getStudentPoint() +((OperationResultInfo)lhs).getMinePoint();
			Integer b = ((OperationResultInfo)rhs).getStudentPoint()+((OperationResultInfo)rhs).getMinePoint();
			// Sorts ascending by the sum of student and mine points.
			result = a.compareTo(b); 
		}else if(lhs instanceof BannerEntity && rhs instanceof BannerEntity){
			Integer a = ((BannerEntity)lhs).getIndex() +((BannerEntity)lhs).getIndex();
			Integer b = ((BannerEntity)rhs).getIndex()+((BannerEntity)rhs).getIndex();
			// Puts the larger index first. Doubling both sides keeps the same order.
			result = b.compareTo(a); 
		}else if(lhs instanceof MyExchangeRecordInfo && rhs instanceof MyExchangeRecordInfo){
			String a = ((MyExchangeRecordInfo)lhs).getDealDate() ;
			String b = ((MyExchangeRecordInfo)rhs).getDealDate() ;
			result = b.compareTo(a);
		}
		
		return result;
	}
	/**
	 * 大排前
	 */
	private int compareLong(String one, String two) {
		int result = 0;
		try {
			Long a = Long.parseLong(one);
			Long b = Long.parseLong(two);
			result = b.compareTo(a);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
