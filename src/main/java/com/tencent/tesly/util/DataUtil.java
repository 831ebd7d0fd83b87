/*
 * Fills a TaskInfo record from a server task response and turns task maps into ordered display
 * lists. encapsulateTaskInfo copies the response's nested task fields onto a caller-supplied
 * TaskInfo. The two MapToList methods sort map values into state buckets, sort each bucket with
 * the matching bubbleSort method by numeric id, largest first, and join the buckets in a fixed
 * order. getMax, getMin and compareTwoString are standalone helpers. The only shared state is the
 * LOG_TAB constant, used as the log tag when a sort method is handed an empty list.
 */
package com.tencent.tesly.util;

import android.util.Log;

import com.tencent.tesly.api.response.TaskAllInfoRespose;
import com.tencent.tesly.database.table.PersonalTaskInfo;
import com.tencent.tesly.database.table.TaskInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataUtil {
    /**
     * Log tag for the error the two sort methods write when given an empty list.
     */
    public static final String LOG_TAB = DataUtil.class.getName();

    /**
     * Changes the given taskInfo in place and returns that same object. It sets only the fields
     * listed below, so fields such as id, name and state keep their earlier values. A null
     * response, or a response whose getTaskAllInfo() is null, throws NullPointerException at the
     * first access.
     */
    public static TaskInfo encapsulateTaskInfo(TaskInfo taskInfo,
                                               TaskAllInfoRespose taskAllInfoRespose) {

        // The image, APK and test-file lists are each stored as one string built by
        // StringUtil.listToString. Any code reading these fields back must split them the same way
        // that helper joins them.
        String ImageUrlStr = StringUtil.listToString(taskAllInfoRespose.getTaskAllInfo().getImageURL());
        String ApkUrlStr = StringUtil.listToString(taskAllInfoRespose.getTaskAllInfo().getApkURL());
        String TestFileStr = StringUtil.listToString(taskAllInfoRespose.getTaskAllInfo().getTest_file());

        taskInfo.setImageURL(ImageUrlStr);
        taskInfo.setApkURL(ApkUrlStr);
        taskInfo.setTest_file(TestFileStr);
        taskInfo.setTask_url(taskAllInfoRespose.getTaskAllInfo().getTask_url());
        taskInfo.setStartActivityName(taskAllInfoRespose.getTaskAllInfo().getStartActivityName());
        // Task type is the one field read from the response itself rather than from its nested
        // task info.
        taskInfo.setTask_type(taskAllInfoRespose.getTask_type());
        taskInfo.setTestApkName(taskAllInfoRespose.getTaskAllInfo().getTestApkName());
        taskInfo.setTargetApkName(taskAllInfoRespose.getTaskAllInfo().getTargetApkName());
        taskInfo.setDesc(taskAllInfoRespose.getTaskAllInfo().getDesc());
        taskInfo.setTaskPoint(taskAllInfoRespose.getTaskAllInfo().getTaskPoint());
        taskInfo.setVersion(taskAllInfoRespose.getTaskAllInfo().getVersion());
        taskInfo.setBuild_time(taskAllInfoRespose.getTaskAllInfo().getBuild_time());
        taskInfo.setTestCaseClassName(taskAllInfoRespose.getTaskAllInfo().getTestCaseClassName());
        taskInfo.setTest_build_time(taskAllInfoRespose.getTaskAllInfo().getTest_build_time());
        taskInfo.setDownload(taskAllInfoRespose.getTaskAllInfo().getDownload());
        taskInfo.setCoverage(taskAllInfoRespose.getTaskAllInfo().getCoverage());
        taskInfo.setServiceType(taskAllInfoRespose.getTaskAllInfo().getService_type());
        return taskInfo;
    }

    /**
     * 将Map<String, TaskInfo>对象转成List<TaskInfo>
     * 按 [新手任务, new, working, closed, died, 其他] 的次序排列
     */
    public static List<TaskInfo> TaskInfoMapToList(Map<String, TaskInfo> taskInfoHashMap) {
        // Newbie tasks go straight into this result list in map-iteration order and are never
        // sorted. The state buckets are appended after them.
        List<TaskInfo> taskInfoList = new ArrayList<TaskInfo>();
        List<TaskInfo> taskInfoListNew = new ArrayList<TaskInfo>();
        List<TaskInfo> taskInfoListWorking = new ArrayList<TaskInfo>();
        List<TaskInfo> taskInfoListClosed = new ArrayList<TaskInfo>();
        List<TaskInfo> taskInfoListDied = new ArrayList<TaskInfo>();
        List<TaskInfo> taskInfoListOther = new ArrayList<TaskInfo>();//其他
        // Example: a newbie task in state "new" with id 5, new tasks 3 and 9, a closed task 12 and
        // a task in state "paused" with id 1 give [5, 9, 3, 12, 1].
        for (Map.Entry<String, TaskInfo> entry : taskInfoHashMap.entrySet()) {
            //search for the newbie task first.

            String TaskStateFlag = entry.getValue().getState();
            // A task is pulled to the front only when its name matches and its state is "new" or
            // "working". A newbie task that is closed or died falls through to the normal buckets.
            // A null name or state throws NullPointerException.
            if (entry.getValue().getName().equals("新手任务") && (
                    TaskStateFlag.equals("new") || TaskStateFlag.equals("working"))) {
                taskInfoList.add(entry.getValue()); //if the task is newbie task, then put it into
                // the first one of TaskInfoList variable.
            } else {
                //其他状态的任务
                int TaskStateInt;
                // Matching is exact and case-sensitive, so "New" or any other unlisted state gets
                // 4 and ends up in the last bucket.
                if (TaskStateFlag.equals("new")) {
                    TaskStateInt = 0;
                } else if (TaskStateFlag.equals("working")) {
                    TaskStateInt = 1;
                } else if (TaskStateFlag.equals("closed")) {
                    TaskStateInt = 2;
                } else if (TaskStateFlag.equals("died")) {
                    TaskStateInt = 3;
                } else {
                    TaskStateInt = 4;
                }

                // Bucket 0 to 3 follows the state order new, working, closed, died. Every other
                // value goes to the default bucket.
                switch (TaskStateInt) {
                    case 0:
                        taskInfoListNew.add(entry.getValue());
                        break;
                    case 1:
                        taskInfoListWorking.add(entry.getValue());
                        break;
                    case 2:
                        taskInfoListClosed.add(entry.getValue());
                        break;
                    case 3:
                        taskInfoListDied.add(entry.getValue());
                        break;
                    default:
                        taskInfoListOther.add(entry.getValue());
                }
            }
        }

        //开始对其他状态的任务列表进行冒泡排序

        if (!taskInfoListNew.isEmpty()) {
            // The isEmpty guards skip the sort's error log for empty buckets. The sort reorders
            // the list in place and returns it.
            taskInfoListNew = bubbleSortTaskInfo(taskInfoListNew);
        }

        if (!taskInfoListWorking.isEmpty()) {
            taskInfoListWorking = bubbleSortTaskInfo(taskInfoListWorking);
        }

        if (!taskInfoListClosed.isEmpty()) {
            taskInfoListClosed = bubbleSortTaskInfo(taskInfoListClosed);
        }

        if (!taskInfoListDied.isEmpty()) {
            taskInfoListDied = bubbleSortTaskInfo(taskInfoListDied);
        }

        if (!taskInfoListOther.isEmpty()) {
            taskInfoListOther = bubbleSortTaskInfo(taskInfoListOther);
        }

        //将其他状态的任务列表追加进taskInfoList中

        taskInfoList.addAll(taskInfoListNew);
        // The order of these appends sets the final ranking of the buckets. Sorting by id only
        // applies within each bucket.
        taskInfoList.addAll(taskInfoListWorking);
        taskInfoList.addAll(taskInfoListClosed);
        taskInfoList.addAll(taskInfoListDied);
        taskInfoList.addAll(taskInfoListOther);

        return taskInfoList;
    }

    /**
     * 将Map<String, PersonalTaskInfo>对象转成List<PersonalTaskInfo>
     * 按 [新手任务, new, working, closed, died, 其他] 的次序排列
     */
    public static List<PersonalTaskInfo> PersonalTaskInfoMapToList(
            Map<String, PersonalTaskInfo> personalTaskInfoHashMap) {
        // Same bucketing and ordering as TaskInfoMapToList, applied to PersonalTaskInfo. Ids are
        // read through getTaskid for the sort.
        List<PersonalTaskInfo> personalTaskInfoList = new ArrayList<PersonalTaskInfo>();
        List<PersonalTaskInfo> personalTaskInfoListNew =
                new ArrayList<PersonalTaskInfo>();
        List<PersonalTaskInfo> personalTaskInfoListWorking = new ArrayList<PersonalTaskInfo>();
        List<PersonalTaskInfo> personalTaskInfoListClosed = new ArrayList<PersonalTaskInfo>();
        List<PersonalTaskInfo> personalTaskInfoListDied = new ArrayList<PersonalTaskInfo>();
        List<PersonalTaskInfo> personalTaskInfoListOther = new ArrayList<PersonalTaskInfo>();//其他

        for (Map.Entry<String, PersonalTaskInfo> entry : personalTaskInfoHashMap.entrySet()) {

            //search for the newbie task first.

            String TaskStateFlag = entry.getValue().getState();
            // Same rule as for TaskInfo: only a newbie task that is new or working goes first,
            // ahead of all buckets and unsorted.
            if (entry.getValue().getName().equals("新手任务") && (
                    TaskStateFlag.equals("new") || TaskStateFlag.equals("working"))) {
                personalTaskInfoList.add(entry.getValue()); //if the task is newbie task, then put
                // it into the first one of TaskInfoList variable.
            } else {
                //其他状态的任务

                int TaskStateInt;
                if (TaskStateFlag.equals("new")) {
                    TaskStateInt = 0;
                } else if (TaskStateFlag.equals("working")) {
                    TaskStateInt = 1;
                } else if (TaskStateFlag.equals("closed")) {
                    TaskStateInt = 2;
                } else if (TaskStateFlag.equals("died")) {
                    TaskStateInt = 3;
                } else {
                    TaskStateInt = 4;
                }

                switch (TaskStateInt) {
                    case 0:
                        personalTaskInfoListNew.add(entry.getValue());
                        break;
                    case 1:
                        personalTaskInfoListWorking.add(entry.getValue());
                        break;
                    case 2:
                        personalTaskInfoListClosed.add(entry.getValue());
                        break;
                    case 3:
                        personalTaskInfoListDied.add(entry.getValue());
                        break;
                    default:
                        personalTaskInfoListOther.add(entry.getValue());
                }
            }
        }

        //开始对其他状态的任务列表进行冒泡排序

        if (!personalTaskInfoListNew.isEmpty()) {
            // Guards keep empty buckets from reaching the sort, which would only log an error for
            // them.
            personalTaskInfoListNew = bubbleSortPersonalTaskInfo(personalTaskInfoListNew);
        }

        if (!personalTaskInfoListWorking.isEmpty()) {
            personalTaskInfoListWorking = bubbleSortPersonalTaskInfo(personalTaskInfoListWorking);
        }

        if (!personalTaskInfoListClosed.isEmpty()) {
            personalTaskInfoListClosed = bubbleSortPersonalTaskInfo(personalTaskInfoListClosed);
        }

        if (!personalTaskInfoListDied.isEmpty()) {
            personalTaskInfoListDied = bubbleSortPersonalTaskInfo(personalTaskInfoListDied);
        }

        if (!personalTaskInfoListOther.isEmpty()) {
            personalTaskInfoListOther = bubbleSortPersonalTaskInfo(personalTaskInfoListOther);
        }

        //将其他状态的任务列表追加进taskInfoList中

        personalTaskInfoList.addAll(personalTaskInfoListNew);
        personalTaskInfoList.addAll(personalTaskInfoListWorking);
        personalTaskInfoList.addAll(personalTaskInfoListClosed);
        personalTaskInfoList.addAll(personalTaskInfoListDied);
        personalTaskInfoList.addAll(personalTaskInfoListOther);

        return personalTaskInfoList;
    }

    /**
     * 对List<TaskInfo>对象按taskId从大到小进行冒泡排序
     */
    public static List<TaskInfo> bubbleSortTaskInfo(List<TaskInfo> taskInfoList) {
        // An empty list is only logged and returned unchanged. A null list throws
        // NullPointerException at isEmpty().
        if (taskInfoList.isEmpty()) {
            Log.e(LOG_TAB, "taskInfoList为空, 冒泡排序失败");
        } else {
            // Each outer pass swaps into position i any later element with a larger id, so slot i
            // ends up holding the largest remaining id. The order is not stable: ids [1a, 1b, 2]
            // become [2, 1b, 1a]. Ids are parsed again on every comparison, and a non-numeric id
            // throws NumberFormatException partway through the sort.
            for (int i = 0; i < taskInfoList.size(); i++) {
                for (int j = i + 1; j < taskInfoList.size(); j++) {
                    BigInteger bigIntegerI = new BigInteger(taskInfoList.get(i).getTaskId());
                    BigInteger bigIntegerJ = new BigInteger(taskInfoList.get(j).getTaskId());
                    // Compares the parsed ids as numbers, so numeric rather than text order
                    // applies: ids "3", "10", "7" end up as 10, 7, 3.
                    if (bigIntegerI.compareTo(bigIntegerJ) < 0) {
                        TaskInfo tmpTaskInfo = taskInfoList.get(i);
                        taskInfoList.set(i, taskInfoList.get(j));
                        taskInfoList.set(j, tmpTaskInfo);
                    }
                }
            }
        }
        return taskInfoList;
    }

    /**
     * 对List<PersonalTaskInfo>对象按taskid从大到小进行冒泡排序
     */
    public static List<PersonalTaskInfo> bubbleSortPersonalTaskInfo(
            List<PersonalTaskInfo> personalTaskInfoList) {
        // An empty list is only logged and returned unchanged. The log text names taskInfoList
        // even though this method sorts PersonalTaskInfo.
        if (personalTaskInfoList.isEmpty()) {
            Log.e(LOG_TAB, "taskInfoList为空, 冒泡排序失败");
        } else {
            // Same swap scheme as bubbleSortTaskInfo, giving descending numeric order by
            // getTaskid(). A missing or non-numeric id aborts the sort with an exception.
            for (int i = 0; i < personalTaskInfoList.size(); i++) {
                for (int j = i + 1; j < personalTaskInfoList.size(); j++) {
                    BigInteger bigIntegerI = new BigInteger(personalTaskInfoList.get(i).getTaskid());
                    BigInteger bigIntegerJ = new BigInteger(personalTaskInfoList.get(j).getTaskid());
                    if (bigIntegerI.compareTo(bigIntegerJ) < 0) {
                        PersonalTaskInfo tmpPersonalTaskInfo = personalTaskInfoList.get(i);
                        personalTaskInfoList.set(i, personalTaskInfoList.get(j));
                        personalTaskInfoList.set(j, tmpPersonalTaskInfo);
                    }
                }
            }
        }
        return personalTaskInfoList;
    }

    /**
     * 获取List最大值
     */
    public static String getMax(List<String> sortList) {
        // Uses String natural order, which is lexicographic, not numeric: for ["9", "10"] this
        // returns "9". An empty list makes Collections.max throw NoSuchElementException.
        return Collections.max(sortList);
    }

    /**
     * 获取List最小值
     */
    public static String getMin(List<String> sortList) {
        // Lexicographic as well: for ["9", "10"] this returns "10". An empty list makes
        // Collections.min throw NoSuchElementException.
        return Collections.min(sortList);
    }

    /**
     * 比较两个字符串, 传进来的参数都是字符包含的大数字
     *
     * @param numA 字符串数字A
     * @param numB 字符串数字B
     * @return numA>numB 返回true; numA<=numB 返回false
     */
    public static boolean compareTwoString(String numA, String numB) {
        // Both values are parsed as integers of any size, so "100" vs "99" returns true where a
        // plain string comparison would not. Equal values return false. Non-numeric text throws
        // NumberFormatException, and null throws NullPointerException.
        BigInteger bigIntegerA = new BigInteger(numA);
        BigInteger bigIntegerB = new BigInteger(numB);
        return (bigIntegerA.compareTo(bigIntegerB) > 0) ? true : false;
    }

}
