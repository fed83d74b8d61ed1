#!/usr/bin/env bash
# Builds the program and starts it as its users run it: in Equinox with the Eclipse workbench (a
# display is needed). The JVM runs with -Dfile.encoding=UTF-8, which SystemProperties demands.
#   bash product/start.sh              the workbench
#   bash product/start.sh creditor     the device search window alone
#   bash product/start.sh editor [FILE]  the device-description editor alone, or FILE read-only
# Further arguments go to Eclipse, e.g. -data DIR for the workspace, and -D... JVM options can be
# given in JAVA_OPTS (e.g. -Dde.nordavan.server.address=HOST:PORT for the component repository).
# TARGET_DIR=NAME builds into another folder than "target" (as -Dtarget.dir does).
set -euo pipefail
cd "$(dirname "$0")/.."
target=${TARGET_DIR:-target}
application=auteg.application
if [ "${1:-}" = creditor ]; then
	application=auteg.creditor
	shift
elif [ "${1:-}" = editor ]; then
	application=auteg.editor
	shift
fi
mvn -B -q -DskipTests -Dtarget.dir="$target" package
home=product/$target/auteg
# CXF 2.7's HTTP transport sets the default java.net.Authenticator by reflection, and SAAJ 1.3's
# SOAP document extends the JDK's DOM
exec java -Dfile.encoding=UTF-8 --add-opens java.base/java.net=ALL-UNNAMED \
	--add-opens java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED ${JAVA_OPTS:-} \
	-cp "product/$target/product-1.0.0-SNAPSHOT.jar:$(echo "$home"/plugins/org.eclipse.osgi-*.jar)" \
	de.nordavan.launcher.Launcher "$home" -application "$application" "$@"
