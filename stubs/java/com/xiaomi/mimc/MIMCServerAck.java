/* Stand-in for Xiaomi MIMC's MIMCServerAck (com.xiaomi.mimc): the server's answer to a sent message. */
package com.xiaomi.mimc;

public class MIMCServerAck {
}
