#!/usr/bin/env bash
# Starts the real Apache Pulsar broker (pulsar-broker from Maven Central, see pom.xml here) as a
# standalone broker on localhost:6650, in the background, with its data, log and PID in data/.
# Does nothing when a broker already answers there. Stop it with: kill "$(cat stubs/pulsar/data/broker.pid)"
set -eu
cd "$(dirname "$0")"
answers() { (exec 3<>/dev/tcp/127.0.0.1/6650) 2>/dev/null; }
if answers; then echo "A Pulsar broker already answers on localhost:6650."; exit 0; fi
mkdir -p data
mvn -q -B dependency:build-classpath -Dmdep.outputFile=data/classpath.txt
nohup java -cp "$(cat data/classpath.txt)" org.apache.pulsar.PulsarStandaloneStarter -c standalone.conf \
    --no-functions-worker --no-stream-storage >data/broker.log 2>&1 &
echo $! >data/broker.pid
for _ in $(seq 120); do
    if answers; then echo "Pulsar broker (PID $(cat data/broker.pid)) answers on localhost:6650."; exit 0; fi
    kill -0 "$(cat data/broker.pid)" 2>/dev/null || break
    sleep 1
done
echo "The Pulsar broker did not answer on localhost:6650; the end of stubs/pulsar/data/broker.log:" >&2
tail -n 30 data/broker.log >&2
exit 1
