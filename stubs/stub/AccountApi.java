/* Part of the stand-in for the app's API server (see ApiServer): the calls of account: log in, sign up, profile, labels, invitations. */
package stub;

class AccountApi implements ApiServer.Area {

	private final ApiServer server;

	AccountApi(ApiServer server) {
		this.server = server;
	}

	@Override
	public String route(ApiServer.Call call) {
		return null;
	}
}
