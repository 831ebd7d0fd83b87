/*
 * A standalone holder, not a BaseResponse, for student figures: a plan string, a count and a gold
 * coin total, a rank for each of those two, and an int error_type.
 */
package com.tencent.tesly.api.response;

public class StudentInfoResponse {
	private String student_plan;
	private int student_num;
	private int student_gold_coin;

	/**
	 * All int fields read 0 until set, so a rank that was never sent cannot be told apart from a
	 * rank of 0.
	 */
	private int student_num_rank;
	private int student_gold_coin_rank;

	/**
	 * Uses the same snake_case error_type name as the other standalone responses here, such as
	 * MyStudentsResponse.
	 */
	private int error_type;



	public String getStudent_plan() {
		return student_plan;
	}

	public void setStudent_plan(String student_plan) {
		this.student_plan = student_plan;
	}

	public int getStudent_num() {
		return student_num;
	}

	public void setStudent_num(int student_num) {
		this.student_num = student_num;
	}

	public int getStudent_gold_coin() {
		return student_gold_coin;
	}

	public void setStudent_gold_coin(int student_gold_coin) {
		this.student_gold_coin = student_gold_coin;
	}

	public int getStudent_num_rank() {
		return student_num_rank;
	}

	public void setStudent_num_rank(int student_num_rank) {
		this.student_num_rank = student_num_rank;
	}

	public int getStudent_gold_coin_rank() {
		return student_gold_coin_rank;
	}

	public void setStudent_gold_coin_rank(int student_gold_coin_rank) {
		this.student_gold_coin_rank = student_gold_coin_rank;
	}

	public int getError_type() {
		return error_type;
	}

	public void setError_type(int error_type) {
		this.error_type = error_type;
	}
}
