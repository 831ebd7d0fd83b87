package com.tencent.tesly.api.response;

/**
 * One page of the user's own tasks (same form as TaskBaseInfoRespose).
 */
public class PersonalTaskRespose extends TaskBaseInfoRespose {

}
