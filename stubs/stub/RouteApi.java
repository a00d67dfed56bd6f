/* Part of the stand-in for the app's API server (see ApiServer): the calls of carpool routes. */
package stub;

class RouteApi implements ApiServer.Area {

	private final ApiServer server;

	RouteApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		return null;
	}
}
