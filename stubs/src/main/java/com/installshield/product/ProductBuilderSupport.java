// Stand-in for the installer runtime's product build support: build names the classes packaged with the built product.
package com.installshield.product;

import java.io.IOException;

public class ProductBuilderSupport {
	/** No product archive is built here, so nothing is packaged. */
	public void putClass(String className) throws IOException {
	}
}
