/* Stand-in for WlMedia's WlPlayModel (com.ywl5320.wlmedia.enums). */
package com.ywl5320.wlmedia.enums;

public enum WlPlayModel {
    PLAYMODEL_ONLY_AUDIO
}
