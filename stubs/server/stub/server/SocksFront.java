// Stand-in back end (not the real server): the SOCKS5 front that -DsocksProxyHost/-DsocksProxyPort point the test JVM
// at. Every connection, to whatever host name or IP it names, goes to the stand-in server: port 443 to its HTTPS
// side, any other port to its HTTP side. Nothing leaves the machine.
package stub.server;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;

final class SocksFront {

	interface Job {
		void run() throws Exception;
	}

	static void start(int port, int httpPort, int httpsPort) throws Exception {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				Socket client = server.accept();
				daemon(() -> connect(client, httpPort, httpsPort));
			}
		});
	}

	private static void connect(Socket client, int httpPort, int httpsPort) throws Exception {
		DataInputStream in = new DataInputStream(client.getInputStream());
		OutputStream out = client.getOutputStream();
		in.readUnsignedByte();                              // version 5
		in.readFully(new byte[in.readUnsignedByte()]);      // offered methods
		out.write(new byte[] {5, 0});                       // no authentication
		in.readFully(new byte[3]);                          // version, CONNECT, reserved
		int type = in.readUnsignedByte();                   // IPv4, host name or IPv6: all go to the stand-in
		in.readFully(new byte[type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()]);
		int port = in.readUnsignedShort();
		Socket server = new Socket(Proxy.NO_PROXY);
		server.connect(new InetSocketAddress("127.0.0.1", port == 443 ? httpsPort : httpPort));
		out.write(new byte[] {5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
		out.flush();
		pipe(in, server.getOutputStream());
		pipe(server.getInputStream(), out);
	}

	private static void pipe(InputStream in, OutputStream out) {
		daemon(() -> {
			try {
				in.transferTo(out);
			} finally {
				out.close();
			}
		});
	}

	private static void daemon(Job job) {
		Thread t = new Thread(() -> {
			try {
				job.run();
			} catch (Exception ignored) {
				// a closed connection ends its thread
			}
		}, "stub-socks");
		t.setDaemon(true);
		t.start();
	}
}
