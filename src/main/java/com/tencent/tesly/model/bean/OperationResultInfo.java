/*
 * Mutable data holder for point and student figures tied to a user: total, own and student points,
 * a student count, a teacher id, a nickname and mUserAdater. Values are filled field by field
 * through setters and read back through getters. toString renders every field on one line for
 * logging or debugging.
 */
package com.tencent.tesly.model.bean;

public class OperationResultInfo {

    /**
     * Every int field defaults to 0 until set, so an unset count cannot be told apart from a real
     * zero.
     */
    private int allPonit;
    private String mUserAdater;
    private String nickname;
    private int studentPoint;
    private int minePoint;
    private int studentNum;
    private String teacherId;

    public int getAllPonit() {
        return allPonit;
    }

    public void setAllPonit(int allPonit) {
        this.allPonit = allPonit;
    }

    public int getMinePoint() {
        return minePoint;
    }

    public void setMinePoint(int minePoint) {
        this.minePoint = minePoint;
    }

    /**
     * Accessor names keep the field's m prefix as written, giving getmUserAdater and
     * setmUserAdater.
     */
    public String getmUserAdater() {
        return mUserAdater;
    }

    public void setmUserAdater(String mUserAdater) {
        this.mUserAdater = mUserAdater;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(int studentNum) {
        this.studentNum = studentNum;
    }

    public int getStudentPoint() {
        return studentPoint;
    }

    public void setStudentPoint(int studentPoint) {
        this.studentPoint = studentPoint;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and a null prints as the word null within them, e.g.
        // nickname='null'.
        return "OperationResultInfo{" +
                "allPonit=" + allPonit +
                ", mUserAdater='" + mUserAdater + '\'' +
                ", nickname='" + nickname + '\'' +
                ", studentPoint=" + studentPoint +
                ", minePoint=" + minePoint +
                ", studentNum=" + studentNum +
                ", teacherId='" + teacherId + '\'' +
                '}';
    }
}
