/*
 * Holds two strings, thumb and file, with no constructor, getters or setters.
 */
package com.velvinex.orangediary.model;

/*
上传后的日记图片, 原样转成json提交给add_diary
 */
public class DiaryImageUpload {
    private String thumb;
    private String file;
}
