/* Part of the stand-in for the app's API server (see ApiServer): the calls of chat, contacts and groups. */
package stub;

class ChatApi implements ApiServer.Area {

	private final ApiServer server;

	ChatApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		return null;
	}
}
