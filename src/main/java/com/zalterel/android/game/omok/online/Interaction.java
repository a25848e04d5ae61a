/*
 * A hand-off slot between a requesting thread and the thread that produces the reply. The
 * requester waits in getResponse(int) on monitor until setResponse stores a value and notifies it,
 * or until the wait runs out.
 */
package com.zalterel.android.game.omok.online;

public class Interaction {

	private Object requestData;
	private Object responseData;

	private Object monitor = new Object();
	public Object callMainObject; // 호출한 메인 객체.

	public Interaction() {
	}

	public Interaction(Object response) {
		responseData = response;
	}

	public Object getRequest() {
		return requestData;
	}

	public void setRequest(Object request) {
		requestData = request;
	}

	public Object getResponse() {
		return responseData;
	}

	/**
	 * A positive delayTime waits in 1000 ms slices, and each empty slice adds 1000 plus a 100 ms
	 * pause. For example, 10000 allows ten slices, about 11 seconds. An interrupt returns whatever
	 * value is present.
	 */
	public Object getResponse(int delayTime) {
		if (responseData == null) {
			// delayTime이 (-)의 값이면 응답이 올 때까지 기다린다.
			// 0의 값이면 기다리지 않는다.
			if (delayTime >= 0) {
				long waited = 0;
				long waitTime = 1000;
				while (waited < delayTime) {
					try {
						synchronized (monitor) {
							monitor.wait(waitTime);
						}
						if (responseData == null) {
							waited += waitTime;
							Thread.sleep(100);
						} else {
							break;
						}
					} catch (InterruptedException e) {
						break;
					}
				}
			} else {
				try {
					if (delayTime < 0) {
						synchronized (monitor) {
							// A response set before this point is not waited for.
							if (responseData == null)
								monitor.wait();
						}
					}
				} catch (InterruptedException e) {
				}
			}
		}
		return responseData;
	}

	public void setResponse(Object response) {
		responseData = response;
		synchronized (monitor) {
			monitor.notify();
		}
	}

}
