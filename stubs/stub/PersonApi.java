/* Part of the stand-in for the app's API server (see ApiServer): the calls of the Me tab, profiles and membership. */
package stub;

class PersonApi implements ApiServer.Area {

	private final ApiServer server;

	PersonApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		return null;
	}
}
