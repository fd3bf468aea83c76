/*
 * Empty class with no fields or methods.
 */
package com.velvinex.orangediary.model;

public class AgooConstantsMsgBody {
}
