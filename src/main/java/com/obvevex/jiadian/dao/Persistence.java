/*
 * Empty abstract base for the records that IDbAdapter stores, updates and lists.
 */
package com.obvevex.jiadian.dao;

public abstract class Persistence {
}
