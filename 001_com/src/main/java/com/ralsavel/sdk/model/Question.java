/*
 * One question with its answer and operator details, plus a showAnswer display flag.
 */
package com.ralsavel.sdk.model;

public class Question {
    public int id;
    public int operator_id;
    public String operator;
    public String title;
    public String answer;
    public String updated_at;
    public String created_at;
    public boolean showAnswer;
}
