#!/bin/sh
# Unpacks the AARs, makes R and the resource apk with aapt, and the feed stand-in's TLS material.
set -e
T=target
mkdir -p $T/test-classes $T/gen $T/aar
S="-S src/main/res" P=""
for f in $T/dependency/*.aar; do
  d=$T/aar/$(basename $f .aar)
  rm -rf $d && unzip -qo $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -qo $j -d $T/classes; fi; done
  if [ -d $d/res ]; then
    find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S --extra-packages ${P#:} \
  -J $T/gen -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
javac -d $T/test-classes stubs/*.java
echo 127.0.0.1 games.example > $T/hosts
rm -f $T/tls.p12
keytool -genkeypair -keyalg EC -dname CN=games.example -storepass changeit -keystore $T/tls.p12 2>/dev/null
