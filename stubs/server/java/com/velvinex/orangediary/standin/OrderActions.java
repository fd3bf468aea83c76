/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of goods detail, cart, buy now, payment, orders and addresses (issue 8),
 * computed from the request and ApiServer's in-memory state. */
package com.velvinex.orangediary.standin;

final class OrderActions {
    private OrderActions() {
    }

    static void register(ApiServer api) {
    }
}
