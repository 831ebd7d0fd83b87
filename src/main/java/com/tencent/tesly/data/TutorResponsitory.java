/*
 * Implements the tutor operations by forwarding each call and its callback straight to the remote
 * tutor source created in the constructor. Arguments pass through in the same order without checks
 * or conversion. Every result and error therefore arrives only through the callback the caller
 * supplies, on whatever thread the remote source uses.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.data.local.LocalTutorDataSource;
import com.tencent.tesly.data.remote.RemoteTutorDataSource;

public class TutorResponsitory implements TutorDataSource {

   private RemoteTutorDataSource remoteTutorDataSource;
   private LocalTutorDataSource localTutorDataSource;

    public TutorResponsitory() {
        remoteTutorDataSource = new RemoteTutorDataSource();
        localTutorDataSource = new LocalTutorDataSource();
    }

    @Override
    public void getNeedTutor(String userName, NeedTutorCallback callback) {
        remoteTutorDataSource.getNeedTutor(userName,callback);
    }

    @Override
    public void getTutorForChoose(String surveyOfficialId, int page, GetTutorForChooseCallback callback) {
        remoteTutorDataSource.getTutorForChoose(surveyOfficialId,page,callback);
    }

    @Override
    public void makeTutor(String taskId, String tutorName,MakeTutorCallback callback) {
        remoteTutorDataSource.makeTutor(taskId,tutorName,callback);
    }

    @Override
    public void unbindStudent(String taskId, String studentName, MakeTutorCallback callback) {
        remoteTutorDataSource.unbindStudent(taskId,studentName,callback);
    }

    @Override
    public void judgeTutor(String taskId, String tutorName, int mentorTaskId, String mentorFeedback, boolean isMore, JudgeTutorCallback callback) {
        remoteTutorDataSource.judgeTutor(taskId,tutorName,mentorTaskId,mentorFeedback,isMore,callback);
    }

    @Override
    public void getHaveTutorStudent(String name, HaveTutorStudentCallback callback) {
        remoteTutorDataSource.getHaveTutorStudent(name,callback);
    }

    @Override
    public void getTutorInfo(String surveyOfficialId, GetTutorInfoCallback callback) {
      remoteTutorDataSource.getTutorInfo(surveyOfficialId,callback);
    }

    @Override
    public void getStudentList(String tutorFlag, GetStudentListCallback callback) {
        // tutorFlag is a String passed through as is. Which values the server accepts is not
        // decided here.
        remoteTutorDataSource.getStudentList(tutorFlag,callback);
    }
}
