/*
 * Pairs a list of Diary entries with a list of DiaryTopicClass entries. Each setter stores the
 * caller's list reference and each getter returns it, so both lists are null until set.
 */
package com.velvinex.orangediary.model;

import java.util.ArrayList;

public class RecommendDiary {

	private ArrayList<Diary> diary_list;
	private ArrayList<DiaryTopicClass> topic_class_list;

	public ArrayList<Diary> getDiary_list() {
		return diary_list;
	}

	public void setDiary_list(ArrayList<Diary> diary_list) {
		this.diary_list = diary_list;
	}

	public ArrayList<DiaryTopicClass> getTopic_class_list() {
		return topic_class_list;
	}

	public void setTopic_class_list(ArrayList<DiaryTopicClass> topic_class_list) {
		this.topic_class_list = topic_class_list;
	}
}
