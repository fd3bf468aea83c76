/* Stand-in for the OrangeDiary backend (part of ApiServer): the actions of the shop: home, goods lists, categories, brands, countries, topics, limited-time and group-buy goods, search (issue 7),
 * computed from the request and ApiServer's in-memory state. */
package com.velvinex.orangediary.standin;

final class ShopActions {
    private ShopActions() {
    }

    static void register(ApiServer api) {
    }
}
