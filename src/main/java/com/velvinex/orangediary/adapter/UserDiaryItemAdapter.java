package com.velvinex.orangediary.adapter;

/* A user's diaries show as the diary feed cards. */
public class UserDiaryItemAdapter extends DiaryItemAdapter {
}
