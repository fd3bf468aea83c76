/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of diaries, comments, writing a diary, groups and people (issue 9),
 * computed from the request and ApiServer's in-memory state. */
package com.velvinex.orangediary.standin;

final class DiaryActions {
    private DiaryActions() {
    }

    static void register(ApiServer api) {
    }
}
