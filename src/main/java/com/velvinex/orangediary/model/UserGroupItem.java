package com.velvinex.orangediary.model;

/*
学院列表项
 */
public class UserGroupItem extends UserGroup {
}
