/* Part of the stand-in for the app's API server (see ApiServer): the calls of the Home and Found tabs and the discovery screens. */
package stub;

class HomeApi implements ApiServer.Area {

	private final ApiServer server;

	HomeApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		return null;
	}
}
