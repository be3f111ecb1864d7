package com.spark.grillngo.service;

class NewServicePollTask implements Runnable
{
	final HrServiceBt004_new service;

	NewServicePollTask(HrServiceBt004_new newService)
	{
		service = newService;
	}

	@Override
	public void run()
	{
		service.forgotten = true;
		// Sends command 1 with no parameters after raising forgotten.
		service.sendCommand(service.getServiceName(), service.buildCommand(1, new int[0]), false);
	}
}
