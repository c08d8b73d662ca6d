package example;

/**
 * The server example: starts what the deployed beans need and deploys them, then serves until
 * the JVM is stopped.
 */
public class Server {
	public static void main(String[] args) throws Exception {
		DataAccessSetup.start();
		WorkflowSetup.start();
		System.out.println("Serving B2BIDataAccess, WWFServices and WWFQuery; stop with Ctrl-C.");
		Thread.currentThread().join();
	}
}
