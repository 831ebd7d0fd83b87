/*
 * Pairs a teacher and a student under teacher_id and student_id; a setter given null adds nothing.
 */
package com.tencent.tesly.api.params;

public class NotifyStudentParams extends BaseRequestParams {
    private String teacherId = "teacher_id";
    private String studentId = "student_id";

    public void setStudentId(String studentId) {
        addParams(this.studentId, studentId);
    }

    public void setTeacherId(String teacherId) {
        addParams(this.teacherId, teacherId);
    }
}
