/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of the "me" tab, settings, wallet, collections, history, messages, push device tokens and chat users (issue 10),
 * computed from the request and ApiServer's in-memory state. */
package com.velvinex.orangediary.standin;

final class MeActions {
    private MeActions() {
    }

    static void register(ApiServer api) {
    }
}
