/* Part of the stand-in for the app's API server (see ApiServer): the calls of the square and the community boards. */
package stub;

class SquareApi implements ApiServer.Area {

	private final ApiServer server;

	SquareApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		return null;
	}
}
