/*
 * Stand-in for the broker, an outside program that tells welbenix clients which RPC servers serve
 * an interface. It answers dce_get_serverlist for the "interface" record with newer_serverlist,
 * one "ip/host:port:ticket|" per server (ServerList's format), blank when it knows none, after
 * dropping the servers that the client reports dead in badservers20 ("ip/host:port|" each).
 *
 *   java -cp target/test-classes Broker <port> <interface>=<host>:<port>[,<host>:<port>...] ...
 */
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Broker {

	/** The servers of each interface, "host:port" each, in the order the broker lists them. */
	final Map<String, List<String>> servers = new HashMap<>();
	/** The server lists answered so far. */
	volatile int queries;
	final ServerSocket socket;

	Broker(int port, String... interfaces) throws IOException {
		for (String entry : interfaces) {
			String[] nameAndServers = entry.split("=", 2);
			servers.put(nameAndServers[0], new ArrayList<>(Arrays.asList(nameAndServers[1].split(","))));
		}
		socket = Records.listen(port, this::answer);
	}

	public static void main(String[] args) throws IOException {
		Broker broker = new Broker(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("broker on 127.0.0.1:" + broker.socket.getLocalPort() + " " + broker.servers);
	}

	private synchronized void answer(Socket socket) throws IOException {
		Map<String, String> request = Records.read(socket.getInputStream());
		if (request == null || !"dce_get_serverlist".equals(request.get("")))
			return;
		List<String> list = servers.getOrDefault(request.get("interface"), new ArrayList<>());
		for (String bad : request.getOrDefault("badservers20", "").split("\\|"))
			if (list.remove(bad.substring(bad.indexOf('/') + 1)))
				System.out.println("broker: dropped " + bad);
		StringBuilder serverList = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String[] hostAndPort = list.get(i).split(":");
			serverList.append(hostAndPort[0] + "/" + hostAndPort[0] + ":" + hostAndPort[1] + ":" + (i + 1) + "|");
		}
		queries++;
		Records.write(socket.getOutputStream(), Map.of("newer_serverlist", serverList.toString()));
	}
}
