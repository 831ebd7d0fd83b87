/*
 * Declares the asynchronous tutor and student operations and their callback types. Each callback
 * is a Callbacks.ResultCallback typed by a TutorBean response, except NeedTutorCallback, which
 * carries a plain Object.
 */
package com.tencent.tesly.data;

import com.tencent.tesly.base.Callbacks;
import com.tencent.tesly.data.bean.TutorBean;

public interface TutorDataSource {

     interface NeedTutorCallback extends Callbacks.ResultCallback<Object>{

    }

    interface HaveTutorStudentCallback extends Callbacks.ResultCallback<TutorBean.HaveTutorStudentResponse>{

    }


    interface GetTutorInfoCallback extends Callbacks.ResultCallback<TutorBean.GetTutorInfoResponse>{

    }



    interface GetStudentListCallback extends Callbacks.ResultCallback<TutorBean.GetStudentListResponse>{

    }

     interface GetTutorForChooseCallback extends Callbacks.ResultCallback<TutorBean.GetTutorResponse>{

    }

     interface MakeTutorCallback extends Callbacks.ResultCallback<TutorBean.MakeTutorResponse>{

    }
     interface JudgeTutorCallback extends Callbacks.ResultCallback<TutorBean.JudgeTutorResponse>{

    }

     void getNeedTutor(String userName,NeedTutorCallback callback);

     void getTutorForChoose(String surveyOfficialId,int from,GetTutorForChooseCallback callback);

     void makeTutor(String taskId,String tutorName,MakeTutorCallback callback);

     /**
      * Reuses MakeTutorCallback, so binding and unbinding report through the same
      * MakeTutorResponse type.
      */
     void unbindStudent(String taskId, String studentName, MakeTutorCallback callback);

     /**
      * taskId is a String while mentorTaskId is an int, so each identifier must be supplied in its
      * own form. isMore is passed through as a plain flag.
      */
     void judgeTutor(String taskId, String tutorName,int mentorTaskId,String mentorFeedback,boolean isMore,JudgeTutorCallback  callback);

     void getHaveTutorStudent(String name,HaveTutorStudentCallback  callback);

     void getTutorInfo(String surveyOfficialId,GetTutorInfoCallback  callback);

     void getStudentList(String tutorFlag,GetStudentListCallback  callback);
}
