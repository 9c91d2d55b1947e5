/*
 * Routes every test method, and every before-each and after-each method, through
 * TestRunner.testable.runTest, so JUnit's invocation proceeds inside the runnable handed to that
 * call. The three intercept methods all delegate to onUiThread, which carries any throwable raised
 * there back out and rethrows it to JUnit.
 */
package com.zalsania.netxstudio.tests;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs every test and its set-up and tear-down on the workbench's display thread.
 */
public class UiThreadExtension implements InvocationInterceptor {

	@Override
	public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
			ExtensionContext extensionContext) throws Throwable {
		onUiThread(invocation);
	}

	@Override
	public void interceptBeforeEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
			ExtensionContext extensionContext) throws Throwable {
		onUiThread(invocation);
	}

	@Override
	public void interceptAfterEachMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context,
			ExtensionContext extensionContext) throws Throwable {
		onUiThread(invocation);
	}

	private static void onUiThread(Invocation<Void> invocation) throws Throwable {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		// The throwable is caught inside the runnable and stored rather than thrown, so it gets
		// past runTest whatever that call does with exceptions. Once runTest returns, the stored
		// one is rethrown, so JUnit reports the original failure.
		TestRunner.testable.runTest(() -> {
			try {
				invocation.proceed();
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		if (failure.get() != null) throw failure.get();
	}
}
