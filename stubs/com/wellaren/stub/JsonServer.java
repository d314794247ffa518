package com.wellaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP of the stand-in servers: on this machine's loopback address, each request a JSON object
 * posted to /METHOD, each answer a JSON object. Requests are handled one at a time.
 */
public abstract class JsonServer {
	private final HttpServer server;

	/** Listens on the port, or on a free one for 0. */
	protected JsonServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				String reply;
				try (InputStream in = exchange.getRequestBody()) {
					String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					reply = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(body)).toString();
				} catch (JSONException e) {
					status = 400;
					reply = e.getMessage();
				}
				byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(status, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
		});
		server.start();
	}

	/** The address to set in the app, ending in "/". */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	protected abstract JSONObject answer(String method, JSONObject request) throws JSONException;
}
