package com.tencent.tesly.data.param;

/**
 * JSON body of making one user the tutor of another: the student and the tutor.
 */
public class TutorParams {

    private String studentName;
    private String tutorName;

    public TutorParams(String studentName, String tutorName) {
        this.studentName = studentName;
        this.tutorName = tutorName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTutorName() {
        return tutorName;
    }

    @Override
    public String toString() {
        return "TutorParams{" +
                "studentName='" + studentName + '\'' +
                ", tutorName='" + tutorName + '\'' +
                '}';
    }
}
