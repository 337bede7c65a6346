/*
 * Stand-in for an RPC server, an outside program that welbenix clients call. It serves the
 * interface of example/calc.def for real, each reply computed from the request; login opens a
 * dedicated session, which lasts until the client's dedDisconnect record.
 *
 *   java -cp target/test-classes RpcServer <port> [<port> ...]
 */
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RpcServer {

	/** The calls served so far. */
	volatile int calls;
	/** The users whose dedicated session ended with dedDisconnect. */
	final List<String> sessionsEnded = new ArrayList<>();
	final ServerSocket socket;

	RpcServer(int port) throws IOException {
		socket = Records.listen(port, this::serve);
	}

	public static void main(String[] args) throws IOException {
		for (String port : args)
			System.out.println("RPC server on 127.0.0.1:" + new RpcServer(Integer.parseInt(port)).socket.getLocalPort());
	}

	private void serve(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		Map<String, String> request = Records.read(in);
		if (request == null)
			return;
		String function = request.get("");
		Map<String, String> reply = new LinkedHashMap<>();
		switch (function) {
			case "add":
				reply.put("dce_result", "" + (Integer.parseInt(request.get("a")) + Integer.parseInt(request.get("b"))));
				break;
			case "total": {
				String[] v = Records.list(request.get("v"));
				long sum = 0;
				for (String x : v)
					sum += Long.parseLong(x);
				reply.put("dce_result", "" + sum);
				reply.put("avg", "" + (v.length == 0 ? 0.0 : (double) sum / v.length));
				break;
			}
			case "upper": {
				String r = request.get("s").toUpperCase();
				reply.put("dce_result", "" + r.length());
				reply.put("r", r);
				break;
			}
			case "scale": {
				double f = Double.parseDouble(request.get("f"));
				List<String> w = new ArrayList<>();
				double sum = 0;
				for (String x : Records.list(request.get("v"))) {
					double scaled = Double.parseDouble(x) * f;
					sum += scaled;
					w.add("" + scaled);
				}
				reply.put("dce_result", "" + sum);
				reply.put("m", request.get("n"));
				reply.put("w", String.join("\0", w));
				break;
			}
			case "split": {
				String line = request.get("line").trim();
				List<String> words = line.isEmpty() ? List.of() : Arrays.asList(line.split("\\s+"));
				reply.put("dce_result", "" + words.size());
				reply.put("words", String.join("\0", words));
				break;
			}
			case "note":
				System.out.println("RPC server: note " + request.get("text"));
				break;
			case "login":
				reply.put("dce_result", "" + request.get("user").length());
				reply.put("dce_dedicated", "");
				break;
			default:
				System.out.println("RPC server: no function " + function);
		}
		synchronized (this) {
			calls++;
		}
		Records.write(socket.getOutputStream(), reply);
		if (reply.containsKey("dce_dedicated")) {
			// The connection stays open until the client sends its dedDisconnect record.
			Map<String, String> next;
			do {
				next = Records.read(in);
			} while (next != null && next.containsKey(""));
			if (next != null) {
				System.out.println("RPC server: the session of " + request.get("user") + " ended");
				synchronized (this) {
					sessionsEnded.add(request.get("user"));
				}
			}
		}
	}
}
