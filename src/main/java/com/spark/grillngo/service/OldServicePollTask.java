package com.spark.grillngo.service;

class OldServicePollTask implements Runnable
{
	final HrServiceBt004_old service;

	OldServicePollTask(HrServiceBt004_old oldService)
	{
		service = oldService;
	}

	@Override
	public void run()
	{
		service.forgotten = true;
		// Sends command 1 with no parameters after raising forgotten.
		service.sendCommand(service.getServiceName(), service.buildCommand(1, new int[0]), false);
	}
}
