/*
 * A checked IOException subtype that adds no state, told apart only by its type.
 */
package com.quadeno.zalo.zmediaplayer;

import java.io.IOException;

@SuppressWarnings("serial")
public class BufferTimeOutException extends IOException {
}
