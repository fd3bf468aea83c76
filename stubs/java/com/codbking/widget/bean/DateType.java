/* Stand-in for DatePicker (com.codbking.widget.bean.DateType): the fields the date dialog picks. */
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD
}
