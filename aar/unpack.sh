#!/bin/sh
# Unpacks each AAR in $1/aar-files to $1/aar/<name>, and its classes.jar into $1/classes.
set -e
cd "$1"
mkdir -p classes
for f in aar-files/*.aar; do
    n=$(basename "$f" .aar)
    rm -rf "aar/$n"
    mkdir -p "aar/$n"
    (cd "aar/$n" && jar xf "../../$f")
    if [ -f "aar/$n/classes.jar" ]; then
        (cd classes && jar xf "../aar/$n/classes.jar")
    fi
done
rm -rf classes/META-INF
