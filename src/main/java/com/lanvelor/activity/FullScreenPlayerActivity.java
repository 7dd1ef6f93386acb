package com.lanvelor.activity;

/**
 * FIRST FORM (a later issue fills it).
 */
public class FullScreenPlayerActivity extends BaseActivity {
}
