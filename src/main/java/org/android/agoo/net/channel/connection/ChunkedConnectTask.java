/*
 * Runs on a thread to tear down one ChunkedConnection: it stops receiving and sending,
 * disconnects, then calls onDisconnected.
 */
package org.android.agoo.net.channel.connection;

import com.umeng.message.proguard.cg;

// Shuts down a chunked HTTP connection and reports when it is closed
class ChunkedConnectTask implements Runnable {
	final ChunkedConnection connection;

	ChunkedConnectTask(ChunkedConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		// Any Throwable ends the sequence silently, so later steps such as onDisconnected are then
		// skipped.
		try {
			// Both directions are stopped before disconnect is called.
			this.connection.stopReceiving();
			this.connection.stopSending();

			cg.c("HttpChunked", "http chunked connect[" + this.connection.getConnectId() + "] connection disconnecting");
			this.connection.disconnect();
			cg.c("HttpChunked", "http chunked connect[" + this.connection.getConnectId() + "] connection disconnected");
			// Reached only if disconnect returned without throwing.
			this.connection.onDisconnected();
		} catch (Throwable e) {
		}
	}
}
