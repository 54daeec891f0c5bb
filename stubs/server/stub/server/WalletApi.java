// Stand-in back end (not the real server): the endpoints for wallet, exchange and withdrawal, tax ID cards, sub-accounts, identity verification.
package stub.server;

final class WalletApi {

	static void register() {
	}
}
