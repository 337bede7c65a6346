/*
 * Stand-in code for the wire of two outside programs that welbenix talks to, the broker and the
 * RPC server (see Broker and RpcServer): reads a request's records and writes a reply's, as
 * welbenix's Connection writes them and its reply parser and DceTable read them.
 *
 * A record is "tag,LEN=value"; the value ends with one NUL, which LEN counts, and in an array each
 * element ends with its own NUL. A request ends with a NUL where a tag would start, a reply with
 * "~~" and a NUL. Text is MS949 bytes; numbers are their decimal text.
 */
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

class Records {

	static final Charset TEXT = Charset.forName("MS949");

	/** Serves one connection of a stand-in. */
	interface Handler {
		void serve(Socket socket) throws IOException;
	}

	/** Listens on 127.0.0.1 (port 0: a free one) and serves each connection on a thread of its own. */
	static ServerSocket listen(int port, Handler handler) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket socket = server.accept();
					new Thread(() -> {
						try (socket) {
							handler.serve(socket);
						} catch (IOException e) {
							System.out.println(e);
						}
					}).start();
				}
			} catch (IOException closed) {
				// the stand-in was stopped
			}
		}).start();
		return server;
	}

	/**
	 * Reads the records of one request by tag, each value without its NUL; the empty tag holds the
	 * function name. Stops at the NUL that ends the request or at the end of the stream, and gives
	 * null when the stream ended before any record.
	 */
	static Map<String, String> read(InputStream in) throws IOException {
		Map<String, String> records = new LinkedHashMap<>();
		StringBuilder tag = new StringBuilder();
		int c;
		while ((c = in.read()) > 0) {
			if (c != ',') {
				tag.append((char) c);
				continue;
			}
			int len = 0;
			for (int d = in.read(); d != '='; d = in.read()) {
				if (d < 0)
					throw new EOFException("record " + tag + " has no value");
				len = len * 10 + d - '0';
			}
			byte[] value = in.readNBytes(len);
			if (value.length < len)
				throw new EOFException("record " + tag + " is shorter than its length " + len);
			int end = len > 0 && value[len - 1] == 0 ? len - 1 : len;
			records.put(tag.toString(), new String(value, 0, end, TEXT));
			tag.setLength(0);
		}
		return c < 0 && records.isEmpty() ? null : records;
	}

	/** The elements of an array value that read gave. */
	static String[] list(String value) {
		return value.isEmpty() ? new String[0] : value.split("\0");
	}

	/** Writes a reply: each record, the elements of an array joined by NUL, then "~~" and a NUL. */
	static void write(OutputStream out, Map<String, String> records) throws IOException {
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		for (Map.Entry<String, String> record : records.entrySet()) {
			byte[] value = (record.getValue() + "\0").getBytes(TEXT);
			reply.write((record.getKey() + "," + value.length + "=").getBytes(TEXT));
			reply.write(value);
		}
		reply.write("~~\0".getBytes(TEXT));
		out.write(reply.toByteArray());
		out.flush();
	}
}
