/*
 * Mutable record with a topic_class_id, a name and a thumb string, each set and read without
 * checks. Unlike DiaryTopic, it does not implement Serializable.
 */
package com.velvinex.orangediary.model;

public class DiaryTopicClass {
    private int topic_class_id;
    private String name;
    private String thumb;

    public int getTopic_class_id() {
        return topic_class_id;
    }

    public void setTopic_class_id(int topic_class_id) {
        this.topic_class_id = topic_class_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
