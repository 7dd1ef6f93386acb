/*
 * Puts an arithmetic question in front of the settings screen; it is answered by tapping four
 * option buttons. Each tap appends that option's text to the answer field, and the text watcher
 * compares the field with the question's result after every change. A match opens SettingActivity
 * and closes this screen. A wrong answer as long as the result generates a new question and clears
 * the field.
 */
package com.lanvelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.util.ArithmeticQuestion;

import com.lanvelor.R;

import java.util.List;

public class VerifyIdentityActivity extends BaseActivity implements View.OnClickListener {

    private TextView questionText, answerInput;
    private TextView option1View, option2View, option3View, option4View;
    private ArithmeticQuestion question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);

        questionText = findViewById(R.id.question);
        answerInput = findViewById(R.id.user_answer);
        option1View = findViewById(R.id.option_one);
        option2View = findViewById(R.id.option_two);
        option3View = findViewById(R.id.option_three);
        option4View = findViewById(R.id.option_four);

        question = new ArithmeticQuestion();
        refreshQuestion();

        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        option4View.setOnClickListener(this);

        answerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with result 12, taps giving "13" reach the result's length of 2 without
                // matching, so a new question is made; taps giving "12" match and open the
                // settings.
                if (answerInput.getText().toString().equals(question.getResult() + "")) {
                    Log.e("111", "回答正确");
                    Intent intent = new Intent(context, SettingActivity.class);
                    startActivity(intent);
                    finish();
                } else if (answerInput.getText().toString().length() == (question.getResult() + "").length()) {
                    Log.e("111", "回答错误，重置题目");
                    // refreshQuestion also clears the field, so the next taps start a new answer.
                    question.generate();
                    refreshQuestion();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        String text;
        switch (v.getId()) {
            case R.id.option_one:
                text = answerInput.getText().toString() + option1View.getText().toString();
                answerInput.setText(text);
                break;
            case R.id.option_two:
                text = answerInput.getText().toString() + option2View.getText().toString();
                answerInput.setText(text);
                break;
            case R.id.option_three:
                text = answerInput.getText().toString() + option3View.getText().toString();
                answerInput.setText(text);
                break;
            case R.id.option_four:
                text = answerInput.getText().toString() + option4View.getText().toString();
                answerInput.setText(text);
                break;
        }
    }

    /**
     * getOptions must hold at least four values. Clearing the field runs the text watcher again.
     */
    private void refreshQuestion() {
        questionText.setText(question.getExpression());
        List<Integer> options = question.getOptions();
        option1View.setText(options.get(0) + "");
        option2View.setText(options.get(1) + "");
        option3View.setText(options.get(2) + "");
        option4View.setText(options.get(3) + "");
        answerInput.setText("");
    }
}
