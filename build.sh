set -e
C=node_modules/@capacitor/android/capacitor/src/main
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=target/lib
S= P=
for a in target/lib/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res"
  P=$P:$(sed -n 's/.*package="\([^"]*\).*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' target/lib/*/res/values/values.xml
aapt package -f -m -M src/main/AndroidManifest.xml -A src/main/assets -A $C/assets -S src/main/res -S $C/res $S --auto-add-overlay \
  -I target/lib/android-all-*.jar -F target/app.ap_ -J target/java --custom-package com.getcapacitor.android --extra-packages ${P#:}
cp -r src/main/java/. $C/java/. target/java
mvn test -Dmaven.compiler.source=17 -Dmaven.compiler.target=17
