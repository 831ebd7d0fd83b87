/*
 * Serves tutor and student data from fixed objects built in memory, with no network or storage
 * access. Each method builds a new response, fills in constant values or echoes a parameter, and
 * calls onSuccess synchronously before returning. Only getTutorForChoose changes its answer based
 * on an argument, and only makeTutor and unbindStudent copy an argument into the result.
 */
package com.tencent.tesly.data.local;

import com.tencent.tesly.data.TutorDataSource;
import com.tencent.tesly.data.bean.TutorBean;

import java.util.ArrayList;

public class LocalTutorDataSource implements TutorDataSource {
    /**
     * Always reports that a tutor is needed (boolNeed 1), whatever uin is passed in.
     */
    @Override
    public void getNeedTutor(String uin, NeedTutorCallback needTutorCallback) {
        TutorBean.NeedTutorResponse response=new TutorBean.NeedTutorResponse();
        response.setRet(0);
        TutorBean.NeedTutorResponse.NeedTutorResponseData data=new TutorBean.NeedTutorResponse.NeedTutorResponseData();
        data.setBoolNeed(1);
        response.setData(data);
        needTutorCallback.onSuccess(response);
    }

    /**
     * Picks between two fixed candidates: times equal to 0 gives the first name pair, and any
     * other value, including negative numbers, gives the second. Score, remaining times, VIP level
     * and counts are the same for both, so leftTimes stays 1 however often this is called.
     */
    @Override
    public void getTutorForChoose(String uin, int times, GetTutorForChooseCallback getTutorForChooseCallback) {
        TutorBean.GetTutorResponse response=new TutorBean.GetTutorResponse();
        response.setRet(0);
        TutorBean.GetTutorResponse.GetTutorResponseData data=new TutorBean.GetTutorResponse.GetTutorResponseData();
        if(times==0)
        {
            data.setUserName("1000000001");
            data.setNickName("测试账号");
        }
        else
        {
            data.setUserName("778899");
            data.setNickName("切换导师成功");
        }
        data.setAvgScore(4.1f);
        data.setLeftTimes(1);
        data.setVipLevel("VIP3");
        data.setTaskCount(100);
        data.setBugCount(10000);
        response.setData(data);

        getTutorForChooseCallback.onSuccess(response);
    }

    /**
     * Echoes tutorName back in the data with ret 0, so whatever name the caller passes is reported
     * as the chosen tutor.
     */
    @Override
    public void makeTutor(String uin, String tutorName, MakeTutorCallback makeTutorCallback) {
        TutorBean.MakeTutorResponse response=new TutorBean.MakeTutorResponse();
        response.setRet(0);
        TutorBean.MakeTutorResponse.MakeTutorResponseData data=new TutorBean.MakeTutorResponse.MakeTutorResponseData();
        data.setTutorName(tutorName);
        response.setData(data);
        makeTutorCallback.onSuccess(response);
    }

    /**
     * Sets ret to -1 but still calls onSuccess rather than a failure path, so callers must read
     * ret to see this result; the tutorName is echoed as in makeTutor.
     */
    @Override
    public void unbindStudent(String uin, String tutorName, MakeTutorCallback makeTutorCallback) {
        TutorBean.MakeTutorResponse response=new TutorBean.MakeTutorResponse();
        response.setRet(-1);
        TutorBean.MakeTutorResponse.MakeTutorResponseData data=new TutorBean.MakeTutorResponse.MakeTutorResponseData();
        data.setTutorName(tutorName);
        response.setData(data);
        makeTutorCallback.onSuccess(response);
    }

    /**
     * The data object is left empty; only ret 0 and the fixed message tell the caller the outcome,
     * and score, content and the anonymity flag are ignored.
     */
    @Override
    public void judgeTutor(String uin, String studentName, int score, String content, boolean boolAnony, JudgeTutorCallback judgeTutorCallback) {
        TutorBean.JudgeTutorResponse response=new TutorBean.JudgeTutorResponse();
        response.setRet(0);
        response.setMsg("评论成功");
        TutorBean.JudgeTutorResponse.JudgeTutorResponseData data=new TutorBean.JudgeTutorResponse.JudgeTutorResponseData();
        response.setData(data);
        judgeTutorCallback.onSuccess(response);
    }

    /**
     * Reports a tutor but no student and no student qualification, using 1 and 0 as the flag
     * values.
     */
    @Override
    public void getHaveTutorStudent(String uin, HaveTutorStudentCallback haveTutorStudentCallback) {
        TutorBean.HaveTutorStudentResponse response=new TutorBean.HaveTutorStudentResponse();
        TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData data=new TutorBean.HaveTutorStudentResponse.HaveTutorStudentResponseData();
        data.setHasStudent(0);
        data.setHasTutor(1);
        data.setHasStudentQualify(0);
        response.setData(data);
        response.setRet(0);
        haveTutorStudentCallback.onSuccess(response);
    }

    /**
     * Returns one fixed tutor with hasTutor 1 and an empty judgeInfo string, so callers see an
     * empty string here rather than null.
     */
    @Override
    public void getTutorInfo(String uin, GetTutorInfoCallback getTutorInfoCallback) {
        TutorBean.GetTutorInfoResponse response=new TutorBean.GetTutorInfoResponse();
        response.setRet(0);
        TutorBean.GetTutorInfoResponse.GetTutorInfoResponseData data=new TutorBean.GetTutorInfoResponse.GetTutorInfoResponseData();
        data.setHasTutor(1);

        TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor tutor=new TutorBean.GetTutorInfoResponse.GetTutorInfoResponseDataTutor();
        tutor.setTutorName("112233");
        tutor.setNickName("心晴");
        tutor.setVipLevel("VIP4");
        tutor.setAvgScore(4.0f);
        tutor.setPoint(5);
        tutor.setJudgeInfo("");
        tutor.setStatus(3);
        tutor.setBugCount(10086);
        tutor.setStudentCount(110);
        tutor.setStudentDays(10085);

        data.setTutor(tutor);
        response.setData(data);
        getTutorInfoCallback.onSuccess(response);
    }

    /**
     * Builds three students in a fixed order; the first and third have point -1, the second has
     * point 4, and their status values are 2, 3 and 1. The first nickname is much longer than the
     * others.
     */
    @Override
    public void getStudentList(String uin, GetStudentListCallback getStudentListCallback) {
        TutorBean.GetStudentListResponse response=new TutorBean.GetStudentListResponse();
        response.setRet(0);
        TutorBean.GetStudentListResponse.GetStudentListResponseData data=new TutorBean.GetStudentListResponse.GetStudentListResponseData();
        data.setHasStudent(1);
        ArrayList<TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent> student=new ArrayList<TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent>();

        TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent student1 =new TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent();
        student1.setPoint(-1);
        student1.setStudentName("112233");
        student1.setStudentNickName("徒弟一的昵称好长好长好长好长");
        student1.setStatus(2);
        student1.setBugCount(5);
        student1.setHistoryRecord(10088);
        student.add(student1);

        TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent student2=new TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent();
        student2.setPoint(4);
        student2.setStudentNickName("徒弟二");
        student2.setStudentName("223344");
        student2.setStatus(3);
        student2.setBugCount(10);
        student2.setHistoryRecord(10099);
        student.add(student2);

        TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent student3=new TutorBean.GetStudentListResponse.GetStudentListResponseDataStudent();
        student3.setPoint(-1);
        student3.setStudentNickName("徒弟三");
        student3.setStudentName("22334455");
        student3.setStatus(1);
        student3.setBugCount(10);
        student3.setHistoryRecord(10099);
        student.add(student3);

        data.setStudent(student);
        response.setData(data);

        getStudentListCallback.onSuccess(response);

    }
}
