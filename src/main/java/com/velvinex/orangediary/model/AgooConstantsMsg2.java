package com.velvinex.orangediary.model;

public class AgooConstantsMsg2 {
}
