// Stand-in for the installer runtime's product service: an in-memory product bean tree (ids, parents, properties), loaded from and saved to a plain text file.
package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One tree for every product URL. The file holds "[beanId]" lines, each followed by the bean's
 * properties as "name=value" lines; the first bean is the root, and the property "parent" names
 * the bean a bean sits under. A bean is active unless its "active" property is false. Lines
 * starting with # are comments.
 */
public class ProductService {
	private final Map<String, Map<String, Object>> beans = new LinkedHashMap<>();

	public void load(Path file) throws IOException {
		Map<String, Object> properties = null;
		for (String line : Files.readAllLines(file)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.endsWith("]"))
				beans.put(line.substring(1, line.length() - 1), properties = new LinkedHashMap<>());
			else if (properties != null && line.indexOf('=') > 0)
				properties.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			else
				throw new IOException(file + ": not a bean or a property: " + line);
		}
	}

	public void save(Path file) throws IOException {
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> bean : beans.entrySet()) {
			lines.add("[" + bean.getKey() + "]");
			for (Map.Entry<String, Object> property : bean.getValue().entrySet())
				lines.add(property.getKey() + "=" + property.getValue());
		}
		Files.write(file, lines);
	}

	public String getProductTreeRoot(String productURL) throws ServiceException {
		if (beans.isEmpty())
			throw new ServiceException("no product beans");
		return beans.keySet().iterator().next();
	}

	/** null for a property the bean does not have. */
	public Object getProductBeanProperty(String productURL, String beanId, String property) throws ServiceException {
		return bean(beanId).get(property);
	}

	public void setProductBeanProperty(String productURL, String beanId, String property, Object value) throws ServiceException {
		bean(beanId).put(property, value);
	}

	/**
	 * For each child of the bean that meets every "filter.<property>" criterion (compared ignoring
	 * case), the asked properties it has, as strings; "beanId" is its id.
	 */
	public Properties[] getProductBeanChildren(String productURL, String beanId, String[] properties, Properties criteria) throws ServiceException {
		bean(beanId);
		List<Properties> children = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> bean : beans.entrySet()) {
			if (!beanId.equals(bean.getValue().get("parent")) || !matches(bean.getValue(), criteria))
				continue;
			Properties child = new Properties();
			for (String name : properties) {
				Object value = name.equals("beanId") ? bean.getKey() : bean.getValue().get(name);
				if (value != null)
					child.setProperty(name, value.toString());
			}
			children.add(child);
		}
		return children.toArray(new Properties[0]);
	}

	private static boolean matches(Map<String, Object> bean, Properties criteria) {
		for (String name : criteria.stringPropertyNames()) {
			String property = name.substring("filter.".length());
			Object value = bean.getOrDefault(property, property.equals("active") ? "true" : null);
			if (!String.valueOf(value).equalsIgnoreCase(criteria.getProperty(name)))
				return false;
		}
		return true;
	}

	private Map<String, Object> bean(String beanId) throws ServiceException {
		Map<String, Object> bean = beans.get(beanId);
		if (bean == null)
			throw new ServiceException("no product bean " + beanId);
		return bean;
	}
}
